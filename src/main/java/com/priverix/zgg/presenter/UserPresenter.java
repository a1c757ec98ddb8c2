/*
 * Handles account actions (registration, login and logout, password recovery and the payment
 * password) by posting form strings through QHttpClient. Results go to a Function.StateRequest
 * view as onComplete(code, message). Every password, including the payment password, goes through
 * Utils.getMD5 before it enters a request. Registration and password recovery each use one
 * endpoint in two steps: step=1 requests a code for the phone number, and step=2 sends that code
 * with the new credentials. Login is the only network call here that writes shared state, storing
 * the reply's user details in the Session obtained from the context.
 */
package com.priverix.zgg.presenter;

import android.content.Context;

import com.priverix.zgg.Session;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;

import org.json.JSONException;
import org.json.JSONObject;

public class UserPresenter {


    public static void Registered(
            Context context,
            String UserName,
            String PassWord,
            String RegisteredCode,
            String ReferrerUserName,
            final Function.StateRequest view) {

        // Completes registration (step=2) with the phone number, the hashed password, the code and
        // the referrer value. Code 1 or 0 carries the server's info, and parse and network errors
        // share one fixed message.
        String psw = Utils.getMD5(PassWord);
        String param = "step=2&phone_num=" + UserName + "&password=" + psw + "&code=" + RegisteredCode + "&yaoqinma=" + ReferrerUserName;
        QHttpClient.PostConnection(context, Qurl.register, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        view.onComplete(1, jsonObject.getString("info"));
                    } else {
                        view.onComplete(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络异常，请稍候再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络异常，请稍候再试");
            }
        });
    }

    public static void GetRegisteredCode(
            Context context,
            String UserName,
            final Function.StateRequest view) {

        // Requests a registration code (step=1) on the same register endpoint that Registered
        // uses.
        String param = "phone_num=" + UserName + "&step=1";
        QHttpClient.PostConnection(context, Qurl.register, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        view.onComplete(1, jsonObject.getString("info"));
                    } else {
                        view.onComplete(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络连接失败");
            }
        });
    }


    public static void Login(
            Context context,
            String UserName,
            String PassWord,
            final Function.StateRequest view) {
        final Session mSession = Session.get(context);
        // Sends the device IMEI read from Session along with the user name, the hashed password
        // and type=0.
        String param = "HTTP_IMEI="+Session.get(context).getImei()+"&username=" + UserName + "&password=" + Utils.getMD5(PassWord) + "&type=0";
        QHttpClient.PostConnection(context, Qurl.login, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        // Token, avatar, username and alias are stored before setLogin(true) and
                        // before the view is told, so the view finds a filled session. If a later
                        // key such as alias is missing, the earlier setters have already run, but
                        // the login flag stays unchanged and the view gets code 0.
                        mSession.setToken(jsonObject.getString("token"));
                        mSession.setImgUrl(jsonObject.getString("avatar"));
                        mSession.setUsername(jsonObject.getString("username"));
                        mSession.setAlias(jsonObject.getString("alias"));
                        mSession.setLogin(true);
                        view.onComplete(1, jsonObject.getString("info"));
                    } else {
                        view.onComplete(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络连接失败");
            }
        });
    }

    /**
     * Logging off only clears the login flag; the token, avatar, username and alias stored by
     * Login stay in the Session.
     */
    public static void LogOff(Context context){
        final Session mSession = Session.get(context);
        mSession.setLogin(false);
    }

    public static void FindPassWord(
            Context context,
            String UserName,
            String PassWord,
            String RegisteredCode,
            final Function.StateRequest view) {
        // Resets the password (step=2) on the findpassword endpoint, sending the code together
        // with the new hashed password.
        String param = "phone_num=" + UserName + "&code=" + RegisteredCode + "&password=" + Utils.getMD5(PassWord) + "&step=2";
        QHttpClient.PostConnection(context, Qurl.findpassword, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        view.onComplete(1, jsonObject.getString("info"));
                    } else {
                        view.onComplete(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络连接失败");
            }
        });
    }

    public static void GetFindPassWordCode(
            Context context,
            String UserName,
            final Function.StateRequest view) {

        // Requests a recovery code (step=1) for the phone number on the findpassword endpoint.
        String param = "phone_num=" + UserName + "&step=1";
        QHttpClient.PostConnection(context, Qurl.findpassword, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        view.onComplete(1, jsonObject.getString("info"));
                    } else {
                        view.onComplete(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络连接失败");
            }
        });
    }


    public static void GetPayPassWordCode(
            Context context,
            final Function.StateRequest view) {

        // Requests a payment-password verification code. Both outcomes use fixed messages, and the
        // server's info is not read.
        String param = "act=get_code";
        QHttpClient.PostConnection(context, Qurl.user_pay_password, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        view.onComplete(1, "发送成功");
                    } else {
                        view.onComplete(0, "发送失败");
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络连接失败");
            }
        });
    }


    public static void CheckPayPassWord(
            Context context,
            final Function.StateRequest view) {

        // Uses different codes from the other methods. Status 0 gives code 1 with a not-set
        // message, and any other status gives code 2 with an empty message. Code 0 means a parse
        // or network error.
        String param = "act=status";
        QHttpClient.PostConnection(context, Qurl.user_pay_password, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 0) {
                        view.onComplete(1, "您尚未设置支付密码");
                    } else {
                        view.onComplete(2, "");
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络连接失败");
            }
        });
    }

    public static void EditPayPassWord(
            Context context,
            String PayPassWord,
            String VerifyCode,
            final Function.StateRequest view) {

        // Changes the payment password with a verification code. Success uses a fixed message, and
        // failure passes the server's info through.
        String param = "act=fix_pay_password&code=" + VerifyCode + "&new_pay_password=" + Utils.getMD5(PayPassWord);
        QHttpClient.PostConnection(context, Qurl.user_pay_password, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        view.onComplete(1, "修改成功");
                    } else {
                        view.onComplete(0, jsonObject.getString("info"));
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络连接失败");
            }
        });
    }

    public static void SetPayPassWord(
            Context context,
            String PayPassWord,
            final Function.StateRequest view) {
        // Sets the payment password without a verification code. Both outcomes use fixed messages
        // instead of the server's info.
        String param = "act=set_pay_password&pay_password=" + Utils.getMD5(PayPassWord);
        QHttpClient.PostConnection(context, Qurl.user_pay_password, param, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        view.onComplete(1, "设置成功");
                    } else {
                        view.onComplete(0, "设置失败");
                    }
                } catch (JSONException e) {
                    view.onComplete(0, "网络连接失败");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                view.onComplete(0, "网络连接失败");
            }
        });
    }

}
