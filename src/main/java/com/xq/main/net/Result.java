/*
 * Carries one server reply: the status string, a message and the mapped data object, which callers
 * cast to the class they requested. isSuccess compares the status with SUCCESS, and isDataSuccess
 * also requires non-null data.
 */
package com.xq.main.net;

/**
 * 接口返回结果：status 为 "200" 表示成功，"101" 表示令牌失效需重新登录
 */
public class Result
{
    public static final String SUCCESS = "200";

    private String status;
    private String msg;
    private Object data;

    public Result()
    {
    }

    public Result(String status, String msg)
    {
        this.status = status;
        this.msg = msg;
    }

    public boolean isSuccess()
    {
        // Comparing from the constant means a null status gives false rather than throwing.
        return SUCCESS.equals(status);
    }

    public boolean isDataSuccess()
    {
        return isSuccess() && data != null;
    }

    public String getstatus()
    {
        return status;
    }

    public void setstatus(String status)
    {
        this.status = status;
    }

    public String getMsg()
    {
        return msg;
    }

    public void setMsg(String msg)
    {
        this.msg = msg;
    }

    public Object getData()
    {
        return data;
    }

    public void setData(Object data)
    {
        this.data = data;
    }
}
