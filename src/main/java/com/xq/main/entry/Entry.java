/*
 * Base for request parameter objects, holding the platform, app version, creation time in seconds,
 * device brand and device id. autoHandleParams turns the fields of an object's class and of every
 * superclass into name-value pairs by calling their getters reflectively. Subclasses override
 * toBasicNameValuePair to call autoHandleParams on the list they get from super. Names already
 * present are skipped, so repeating the walk at each level adds nothing twice.
 */
package com.xq.main.entry;

import com.dortetor.mainsupport.core.dao.domain.DomainObject;
import com.dortetor.mainsupport.core.dao.support.Store;
import com.dortetor.mainsupport.core.utils.Log;
import com.dortetor.mainsupport.core.utils.PhoneUtil;
import com.dortetor.mainsupport.core.utils.StringUtils;
import com.dortetor.mainsupport.core.utils.VersionControler;
import com.xq.main.Global;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 所有参数实体的基类
 */
public class Entry extends DomainObject {

	private boolean busy = false;
	private String plateform = "Android";
	private String version = VersionControler.getCurVersion(Global.getContext());
	/**
	 * Captured once, in whole seconds, when the object is built, so a reused entry keeps its first
	 * timestamp.
	 */
	private long timestamp = System.currentTimeMillis() / 1000;
	private String machine = PhoneUtil.getMobileBrand();
	private String mid = PhoneUtil.getDeviceId(Global.getContext());
	private String channel = "AndroidStore";

	public List<BasicNameValuePair> toBasicNameValuePair() {
		List<BasicNameValuePair> data = new ArrayList<BasicNameValuePair>();
		return data;
	}

	public String getPlateform() {
		return plateform;
	}

	public String getVersion() {
		return version;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public String getMachine() {
		return machine;
	}

	public String getMid() {
		return mid;
	}

	// 返回清单中配置的渠道名
	public String getChannel() {
		// Returns the manifest meta-data value, not the channel field's initial value.
		String channel = VersionControler.getMetaData(Global.getContext(),
				"UMENG_CHANNEL");
		return channel;
	}

	public boolean isBusy() {
		return busy;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	/**
	 * 自动处理参数，通过各字段的get方法把本类及父类的字段转化为请求参数
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	protected List<BasicNameValuePair> autoHandleParams(Class clazz,
			List<BasicNameValuePair> data) {
		// Fields of the runtime class are handled first. When a name repeats up the chain, the
		// first value added for that name is kept.
		Field[] fields = this.getClass().getDeclaredFields();
		handleFields(clazz, fields, data);
		// 还要找父类当中的属性
		while (clazz.getSuperclass() != null) {
			clazz = clazz.getSuperclass();
			handleFields(clazz, clazz.getDeclaredFields(), data);
		}
		return data;
	}

	/**
	 * 处理字段数组当中的所有字段
	 */
	@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
	private void handleFields(Class clazz, Field[] fields,
			List<BasicNameValuePair> data) {
		for (Field field : fields) {
			// 首先生成get方法
			String getMethodName = Store.generateGetMethod(field);
			try {
				// 排除busy这个属性
				if ("busy".equals(field.getName())){
					continue;
				}
				// A field with no public getter of the generated name throws here, and the catch
				// below skips just that field.
				Object out = clazz.getMethod(getMethodName).invoke(this);
				String value = String.valueOf(out);
				// The zero check matches only fields declared as Integer. Primitive int fields
				// such as page pass through and are sent as "0".
				if (StringUtils.isEmpty(value)
						|| (Integer.class.equals(field.getType()) && Integer
								.valueOf(value) == 0)) {
					continue;
				}
				// 判断是否已经存在
				if (containsParams(field.getName(), data)) {
					continue;
				}
				data.add(new BasicNameValuePair(field.getName(), value));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private boolean containsParams(String name, List<BasicNameValuePair> data) {
		Iterator<BasicNameValuePair> it = data.iterator();
		for (; it.hasNext();) {
			BasicNameValuePair item = it.next();
			if (item.getName().equals(name)) {
				return true;
			}
		}
		return false;
	}

	public static List<BasicNameValuePair> toString(List<BasicNameValuePair> data) {
		// Prints only when logging is on, and returns the same list so it can wrap a call inline.
		if (Log.isOpen()) {
			Iterator<BasicNameValuePair> it = data.iterator();
			System.out.println("===================Entry Content==================");
			while (it.hasNext()) {
				BasicNameValuePair item = it.next();
				System.out.println(item.getName() + ":" + item.getValue() + "  ");
			}
			System.out.println("===================Entry Content End==================");
		}
		return data;
	}

}
