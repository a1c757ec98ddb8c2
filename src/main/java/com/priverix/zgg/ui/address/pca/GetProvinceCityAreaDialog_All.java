/*
 * Shows a dialog pinned to the bottom of the screen with three cyclic wheels for province, city
 * and area, and reports the chosen names and ids to an OnSelectPCAListener. Provinces are fetched
 * when the dialog is first shown. Filling a wheel loads the children of its first entry, and
 * turning a wheel clears the levels below it and loads them for the new entry. Each level uses a
 * Location's own child list when that list is non-null, and otherwise requests the children by id
 * through AddressPresenter. The wheels' adapters hold the only selection state, and a null adapter
 * means that level has nothing to choose.
 */
package com.priverix.zgg.ui.address.pca;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.priverix.zgg.R;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.common.util.Qurl;
import com.priverix.zgg.ui.address.AddressInterface;
import com.priverix.zgg.ui.address.AddressPresenter;
import com.priverix.zgg.ui.address.pca.mywheelview.OnWheelChangedListener;
import com.priverix.zgg.ui.address.pca.mywheelview.WheelView;
import com.priverix.zgg.ui.address.pca.wheeladapter.Location;
import com.priverix.zgg.ui.address.pca.wheeladapter.LocationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetProvinceCityAreaDialog_All extends Dialog implements
        View.OnClickListener {
    private WheelView wvProvince, wvCity, wvArea;
    private final OnSelectPCAListener listener;
    Context mContext;
    /**
     * Chooses the province source in getProvince: 2 requests the supported-location list with
     * "type=5", and any other value requests the plain province list.
     */
    int type;

    public GetProvinceCityAreaDialog_All(Context context, int type,
                                         OnSelectPCAListener listener) {
        super(context, R.style.DataSheet);
        // The layout must be set before init, because init looks up the buttons and wheels in it.
        this.setContentView(R.layout.dialog_choose_province_city_area);
        this.listener = listener;
        mContext = context;
        this.type = type;
        init();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        // The window is sized to full width and content height and given bottom gravity;
        // onWindowAttributesChanged applies the changed gravity.
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setLayout(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.mDialogAnimation);
        params.gravity = Gravity.BOTTOM;
        this.onWindowAttributesChanged(params);
    }

    /**
     * Only the province and city wheels get change listeners, because a change of area needs
     * nothing reloaded.
     */
    private void init() {
        this.findViewById(R.id.btn_close).setOnClickListener(this);
        this.findViewById(R.id.btn_finish).setOnClickListener(this);
        wvProvince = (WheelView) findViewById(R.id.wv_province);
        wvProvince.setCyclic(true);
        wvCity = (WheelView) findViewById(R.id.wv_city);
        wvCity.setCyclic(true);
        wvArea = (WheelView) findViewById(R.id.wv_area);
        wvArea.setCyclic(true);

        wvProvince.addChangingListener(provinceListener);
        wvCity.addChangingListener(cityListener);
    }

    OnWheelChangedListener provinceListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            LocationAdapter aa = (LocationAdapter) wheel.getAdapter();
            // 当省级的值改变的时候，地市的值置空
            wvCity.setAdapter(null);
            wvArea.setAdapter(null);
            // newValue indexes the province adapter, and getLocation does no bounds check.
            getCity(aa.getLocation(newValue));
        }
    };

    /**
     * Clearing the area wheel first means onClick finds no area while the new city's areas load,
     * so it cannot report the old city's area.
     */
    OnWheelChangedListener cityListener = new OnWheelChangedListener() {
        @Override
        public void onChanged(WheelView wheel, int oldValue, int newValue) {
            LocationAdapter aa = (LocationAdapter) wheel.getAdapter();
            // 当地市的值变化的时候，区县的值置空
            wvArea.setAdapter(null);
            getArea(aa.getLocation(newValue));
        }
    };

    /**
     * Receives the three names and then the three ids, each in province, city, area order; a level
     * with no wheel adapter arrives as an empty string.
     */
    public interface OnSelectPCAListener {
        //	省市区列表的值、省市区列表的id
        void onSelectPCA(String p, String s, String c, String pid, String sid,
                         String cid);
    }

    /**
     * An empty list leaves the wheel without an adapter, which onClick reads as "nothing chosen".
     * The first entry, the one the wheel shows, loads its cities right away; a turn of the wheel
     * loads those of the entry it stops on.
     */
    private void setProvince(List<Location> list) {
        if (list.size() == 0) {
            wvProvince.setAdapter(null);
        } else {
            wvProvince.setAdapter(new LocationAdapter(list));
            getCity(list.get(0));
        }
    }

    /**
     * Follows the same pattern as setProvince one level down: an empty list leaves the city wheel
     * without an adapter, and otherwise the first city's areas are loaded at once.
     */
    private void setCity(List<Location> list) {
        if (list.size() == 0) {
            wvCity.setAdapter(null);
        } else {
            wvCity.setAdapter(new LocationAdapter(list));
            getArea(list.get(0));
        }
    }

    /**
     * Provinces are requested only while the province wheel has no adapter, so reopening the
     * dialog keeps the earlier wheels, and a failed or empty load is tried again on the next show.
     */
    @Override
    public void show() {
        if (wvProvince.getAdapter() == null) {
            getProvince();
        }
        super.show();
    }

    /**
     * This is the last level, so the list only fills or empties the area wheel and nothing more is
     * loaded.
     */
    private void setArea(List<Location> list) {
        if (list.size() == 0) {
            wvArea.setAdapter(null);
        } else {
            wvArea.setAdapter(new LocationAdapter(list));
        }
    }

    /**
     * Both branches pass the list to setProvince on success; on failure they only show the
     * message, so the province wheel stays without an adapter.
     */
    private void getProvince() {
        if (type == 2) {
            String params = "type=5";
            AddressPresenter.getAllSupportLocation(mContext, params, new AddressInterface.AddressRequest<Location>() {
                @Override
                public void onSuccess(int type, List<Location> list) {
                    setProvince(list);
                }

                @Override
                public void onFailure(int status, String msg) {
                    Utils.showCustomToast(mContext, msg);
                }

                @Override
                public void onComplete() {

                }
            });
        } else {
            AddressPresenter.getProvinceData(mContext, 1, new AddressInterface.AddressRequest<Location>() {
                @Override
                public void onSuccess(int type, List<Location> list) {
                    setProvince(list);
                }

                @Override
                public void onFailure(int status, String msg) {
                    Utils.showCustomToast(mContext, msg);
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    /**
     * A non-null child list, even an empty one, is used as it is with no request; otherwise the
     * cities are fetched by the province id at level 2.
     */
    private void getCity(Location u) {
        if (u.list != null) {
            setCity(u.list);
        } else {
            AddressPresenter.getCityData(mContext, 2, u.id, new AddressInterface.AddressRequest<Location>() {
                @Override
                public void onSuccess(int type, List<Location> list) {
                    setCity(list);
                }

                @Override
                public void onFailure(int status, String msg) {
                    Utils.showCustomToast(mContext, msg);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    /**
     * Works like getCity for areas, requesting level 3 by the city id when the city carries no
     * list.
     */
    private void getArea(Location u) {
        if (u.list != null) {
            setArea(u.list);
        } else {
            AddressPresenter.getAreaData(mContext, 3, u.id, new AddressInterface.AddressRequest<Location>() {
                @Override
                public void onSuccess(int type, List<Location> list) {
                    setArea(list);
                }

                @Override
                public void onFailure(int status, String msg) {
                    Utils.showCustomToast(mContext, msg);
                }

                @Override
                public void onComplete() {

                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_close:
                this.dismiss();
                break;
            case R.id.btn_finish:
                if (listener != null) {
                    // p, c and a start as one shared empty string and pid, cid and aid as another,
                    // so a level whose wheel has no adapter is reported as "".
                    String p, c = new String(), a = new String();
                    p = c;
                    String pid, cid, aid;
                    pid = cid = aid = new String();
                    LocationAdapter adapterP = (LocationAdapter) wvProvince
                            .getAdapter();
                    LocationAdapter adapta = (LocationAdapter) wvCity
                            .getAdapter();
                    LocationAdapter adapterC = (LocationAdapter) wvArea
                            .getAdapter();
                    if (adapterP != null) {
                        // getItem returns null and getItemID returns "" when the current item is
                        // outside the adapter's range.
                        p = adapterP.getItem(wvProvince.getCurrentItem());
                        pid = adapterP.getItemID(wvProvince.getCurrentItem());
                    }
                    if (adapta != null) {
                        c = adapta.getItem(wvCity.getCurrentItem());
                        cid = adapta.getItemID(wvCity.getCurrentItem());
                    }
                    if (adapterC != null) {
                        a = adapterC.getItem(wvArea.getCurrentItem());
                        aid = adapterC.getItemID(wvArea.getCurrentItem());
                    }
                    // These three province ids are reported without a city or area: for example
                    // pid "710000" with no city adapter reports c, a, cid and aid as "".
                    if (pid.equals("710000") || pid.equals("810000")
                            || pid.equals("820000")) {
                        listener.onSelectPCA(p, c, a, pid, cid, aid);
                        if (this.isShowing()) this.dismiss();
                    } else if (cid.equals("441900") || cid.equals("442000")) {
                        listener.onSelectPCA(p, c, a, pid, cid, aid);
                        if (this.isShowing()) this.dismiss();
                    } else if (adapta != null && adapterC != null) {
                        listener.onSelectPCA(p, c, a, pid, cid, aid);
                        if (this.isShowing()) this.dismiss();
                    } else {
                        Toast.makeText(mContext, "请选择地址到区域", 300).show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Calls super.dismiss only while the dialog is showing, so a repeated call does nothing.
     */
    @Override
    public void dismiss() {
        if (this.isShowing()) {
            super.dismiss();
        }
    }

    /**
     * 请求所有支持的省市区数据
     */
    public static void getAllSupportLocation(final Context context, String params, final AddressInterface.AddressRequest<Location> request) {
        // Posts params to Qurl.getcitylist and turns the content array into provinces that carry
        // their cities, each city carrying its areas; area entries keep a null list. A status
        // other than 1, a JSONException or a failed connection each reports onFailure with status
        // 0 and the same message, and success passes type 1.
        QHttpClient.PostConnection(context, Qurl.getcitylist, params, new QHttpClient.ConnectionHandler() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    if (jsonObject.getInt("status") == 1) {
                        JSONArray jsonArray1 = jsonObject.getJSONArray("content");
                        List<Location> ulist = new ArrayList<>();
                        for (int i = 0; i < jsonArray1.length(); i++) {
                            JSONObject jsonObject1 = jsonArray1.getJSONObject(i);
                            Location Pinfo = new Location();
                            Pinfo.id=jsonObject1.getString("provinceID");
                            Pinfo.name=jsonObject1.getString("province");
                            // The list is set even when citylist is empty, so a province built
                            // here never makes getCity request its cities.
                            Pinfo.list = new ArrayList<>();
                            //Pinfo添加城市数据
                            JSONArray jsonArray2 = jsonObject1.getJSONArray("citylist");
                            for (int j = 0; j < jsonArray2.length(); j++) {
                                JSONObject jsonObject2 = jsonArray2.getJSONObject(j);
                                Location Cinfo = new Location();
                                Cinfo.id=jsonObject2.getString("cityID");
                                Cinfo.name=jsonObject2.getString("city");
                                Cinfo.list = new ArrayList<>();
                                //Cinfo添加地区数据
                                JSONArray jsonArray3 = jsonObject2.getJSONArray("arealist");
                                for (int k = 0; k < jsonArray3.length(); k++) {
                                    JSONObject jsonObject3 = jsonArray3.getJSONObject(k);
                                    Location Ainfo = new Location();
                                    Ainfo.id=jsonObject3.getString("areaID");
                                    Ainfo.name=jsonObject3.getString("area");
                                    Cinfo.list.add(Ainfo);
                                }
                                Pinfo.list.add(Cinfo);
                            }
                            ulist.add(Pinfo);
                        }
                        request.onSuccess(1, ulist);
                    } else {
                        request.onFailure(0, "网络异常，请稍候再试");
                    }
                } catch (JSONException e) {
                    request.onFailure(0, "网络异常，请稍候再试");
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure() {
                request.onFailure(0, "网络异常，请稍候再试");
            }
        });
    }
}
