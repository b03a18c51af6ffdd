/*
 * Checks the data layer without any screens. It covers the login row stored through
 * LoginRegisterPresenter and read back via Global and DataDao, and the request parameters that
 * entries build. It also covers JSON filled into models by JSONParser, the AES round trip of a
 * password, and NetAccess reading the server's status envelope. The server from App.server() is
 * brought up once for the class, and App.settle() runs after every test. Entries take no token
 * argument; they read it from the stored login row, so saveLogin is the setup for any test that
 * needs one.
 */
package com.xq.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.dortetor.mainsupport.core.net.json.JSONParser;
import com.xq.main.entry.AttendUserEntry;
import com.xq.main.entry.Entry;
import com.xq.main.entry.GetRecommandEntry;
import com.xq.main.entry.RegisterEntry;
import com.xq.main.entry.TokenEntry;
import com.xq.main.jni.IG;
import com.xq.main.model.LoginModel;
import com.xq.main.model.RegisterResult;
import com.xq.main.model.UserInfoModel;
import com.xq.main.net.Method;
import com.xq.main.net.NetAccess;
import com.xq.main.net.Result;
import com.xq.main.presenter.LoginRegisterPresenter;
import com.xq.main.utils.AESUtils;
import com.xq.main.utils.DataDao;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest {

    @BeforeClass
    public static void server() {
        App.server();
    }

    @After
    public void settle() throws InterruptedException {
        App.settle();
    }

    /**
     * Flattens the pairs into a map for lookup by name; a repeated name keeps only its last value,
     * and an unsent name is simply absent, which the containsKey checks rely on.
     */
    private static Map<String, String> params(List<BasicNameValuePair> pairs) {
        Map<String, String> map = new HashMap<>();
        for (BasicNameValuePair pair : pairs) {
            map.put(pair.getName(), pair.getValue());
        }
        return map;
    }

    /**
     * Stores a login row for id 7 with the given token. saveLoginInfo reports through its
     * callback, which may run later, so the one-element array lets the lambda set a flag that
     * App.waitFor observes before the row is read.
     */
    private static void saveLogin(String token) throws InterruptedException {
        LoginModel model = new LoginModel();
        model.setId("7");
        model.setToken(token);
        boolean[] saved = new boolean[1];
        LoginRegisterPresenter.saveLoginInfo(model, args -> saved[0] = true);
        App.waitFor(() -> saved[0]);
    }

    /** The login row goes to data.db and is what Global hands every TokenEntry. */
    @Test
    public void loginRowIsStoredAndReadBack() throws Exception {
        saveLogin("tok-1");
        assertEquals("tok-1", Global.getToken());
        // A second save must replace the first, so both Global.getToken and DataDao.getLoginModel
        // see the latest token.
        saveLogin("tok-2");
        assertEquals("tok-2", ((LoginModel) DataDao.getInstance().getLoginModel()).getToken());
    }

    @Test
    public void entriesBuildTheirParams() throws Exception {
        saveLogin("tok-3");
        // The entry takes its token from the stored row and fills page, plateform and channel with
        // defaults; an unset user_city is left out rather than sent empty.
        Map<String, String> recommand = params(new GetRecommandEntry().toBasicNameValuePair());
        assertEquals("tok-3", recommand.get("token"));
        assertEquals("1", recommand.get("page"));
        assertEquals("Android", recommand.get("plateform"));
        assertEquals("baidu", recommand.get("channel"));
        assertFalse(recommand.containsKey("user_city"));
        // a primitive int goes out even as 0 (chatNum's status)
        Map<String, String> attend = params(new AttendUserEntry().toBasicNameValuePair());
        assertEquals("0", attend.get("status"));
        // A String field left null, such as attend_id, is omitted, unlike the primitive status.
        assertFalse(attend.containsKey("attend_id"));
        // a bare Entry sends nothing (getHotCity)
        assertTrue(new Entry().toBasicNameValuePair().isEmpty());
    }

    @Test
    public void jsonFillsModelsByFieldName() throws Exception {
        // Keys map onto fields of the same name, and the nested user_info object becomes its own
        // model.
        RegisterResult register = JSONParser.toObject(
                new JSONObject("{\"user_info\":{\"token\":\"abc\",\"height\":170}}"), RegisterResult.class);
        assertEquals("abc", register.getUser_info().getToken());
        UserInfoModel user = JSONParser.toObject(new JSONObject("{\"level\":\"1\",\"maritalstatus\":\"2\","
                + "\"user_photos\":[{\"img\":\"/files/a.jpg\",\"img_id\":\"9\",\"is_check\":2}]}"), UserInfoModel.class);
        // level "1" reads as a paying member and maritalstatus "2" as the number 2, so string
        // digits must convert into numeric fields; is_check 2 inside user_photos likewise marks
        // the photo as not passing its check.
        assertTrue(user.isPayMember());
        assertEquals(2, user.getMaritalstatus());
        assertEquals("9", user.getUser_photos().get(0).getImg_id());
        assertTrue(user.getUser_photos().get(0).isCheckingNotOk());
    }

    @Test
    public void savedPasswordIsEncrypted() {
        String stored = AESUtils.AES_Encrypt(IG.getKey(), "secret123");
        assertNotEquals("secret123", stored);
        assertEquals("secret123", AESUtils.AES_Dncrypt(IG.getKey(), stored));
    }

    /** The server's envelope: "200" with data parsed to the model, other statuses with the server's message. */
    @Test
    public void netAccessReadsTheEnvelope() {
        // RegisterEntry also serves the login call; user_name and login_password are the
        // parameters the server checks.
        RegisterEntry entry = new RegisterEntry();
        entry.setUser_name("13800000001");
        entry.setLogin_password("123456");
        Result result = NetAccess.netAccess(Method.login, entry.toBasicNameValuePair(), LoginModel.class);
        assertTrue(result.isDataSuccess());
        assertFalse(((LoginModel) result.getData()).getToken().isEmpty());

        entry.setLogin_password("wrong");
        result = NetAccess.netAccess(Method.login, entry.toBasicNameValuePair(), LoginModel.class);
        // A wrong password is not a success, yet the server's message still comes back for the
        // user.
        assertFalse(result.isSuccess());
        assertFalse(result.getMsg().isEmpty());

        TokenEntry stale = new TokenEntry();
        stale.setToken("no-such-token");
        // A token the server does not know answers with status 101, which getstatus returns as a
        // string.
        assertEquals("101", NetAccess.netAccess(Method.getUserInfo, stale.toBasicNameValuePair(), UserInfoModel.class).getstatus());
    }
}
