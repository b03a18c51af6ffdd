/*
 * Splits an Alipay answer into its resultStatus, memo and result parts in one regex scan. Unknown
 * keys are skipped, and a repeated key keeps its last value.
 */
package com.alipay.android;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses Alipay's raw answer "resultStatus={9000};memo={...};result={...}". Missing parts (or a null
 * answer) give null.
 */
public class Result
{
	/**
	 * A part ends only at a } that is followed by ;key={ or by the end, so braces inside a value
	 * stay in it, and DOTALL lets values span lines. Example:
	 * resultStatus={9000};memo={};result={a} gives 9000, an empty memo and a.
	 */
	private static final Pattern	PART	= Pattern.compile("(\\w+)=\\{(.*?)\\}(?=;\\w+=\\{|$)", Pattern.DOTALL);

	private String					resultStatus;
	private String					memo;
	private String					result;

	public Result(String raw)
	{
		if (raw == null)
		{
			return;
		}
		// Trimming lets the last part's closing } meet the end of the input even when whitespace
		// follows it.
		Matcher m = PART.matcher(raw.trim());
		while (m.find())
		{
			String key = m.group(1);
			if ("resultStatus".equals(key))
			{
				resultStatus = m.group(2);
			}
			else if ("memo".equals(key))
			{
				memo = m.group(2);
			}
			else if ("result".equals(key))
			{
				result = m.group(2);
			}
		}
	}

	/**
	 * 9000 paid, 8000 waiting for confirmation, 6001 cancelled by the user, other values failed.
	 */
	public String getResultStatus()
	{
		return resultStatus;
	}

	public String getMemo()
	{
		return memo;
	}

	/**
	 * The "result" part: the signed order info Alipay echoes back on success.
	 */
	public String getResultMessage()
	{
		return result;
	}
}
