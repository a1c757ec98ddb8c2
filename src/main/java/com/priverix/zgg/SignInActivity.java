/*
 * Shows the user's sign-in records in a list: onCreate inflates the layout, builds the adapter and
 * then asks MysInfoPresenter for the "list" data. On success each JSON object in the returned
 * array becomes a ManHour, and the adapter is refilled and attached to the ListView; a failure or
 * a parse error shows the same network-error toast.
 */
package com.priverix.zgg;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.priverix.zgg.base.BaseActivity;
import com.priverix.zgg.ui.mylibrary.record.ManHour;
import com.priverix.zgg.ui.mylibrary.record.ManHourAdapter;
import com.priverix.zgg.ui.mys.presenter.MysInfoInterface;
import com.priverix.zgg.ui.mys.presenter.MysInfoPresenter;
import com.squareup.timessquare.MonthCellDescriptor;
import com.squareup.timessquare.MonthView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 签到月历
 */

@SuppressWarnings("deprecation")
public class SignInActivity extends BaseActivity {

    private ManHourAdapter adapter;
    private ListView mouthList;
    private List<ManHour> newData;
    private TextView iv_title_right;
    private RelativeLayout title_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        title_layout = (RelativeLayout) findViewById(R.id.title_layout);

        iv_title_right = (TextView) findViewById(R.id.iv_title_right);
        initViews();

        gongshilist();
    }

    private void initViews() {
        mouthList = (ListView) findViewById(R.id.mouth_list);
        ((TextView) findViewById(R.id.tv_title)).setText("签到");

        // The adapter exists before the request starts but is attached only once data arrives; its
        // cell click listener does nothing.
        adapter = new ManHourAdapter(mContext, true, new MonthView.Listener() {
            @Override
            public void handleClick(MonthCellDescriptor cell) {
            }

        });
    }

    /**
     * Closes the screen; the View parameter lets a layout bind it as a click handler.
     */
    public void remind(View v) {
        finish();
    }

    private void gongshilist() {

        MysInfoPresenter.signIn(mContext, "list", new MysInfoInterface.SignIn() {

            @Override
            public void onSuccess(int code, Object objectInfos) {
                try {
                    int i;
                    // Clearing first keeps repeated results from stacking up in the adapter.
                    adapter.clear();
                    newData = new ArrayList<>();
                    // The success payload is cast to a JSONArray; an empty array leaves the list
                    // blank.
                    JSONArray array = (JSONArray) objectInfos;
                    for (i = 0; i < array.length(); i++) {

                        ManHour in = ManHour.get(array.getJSONObject(i));
                        newData.add(in);
                    }
                    adapter.add(newData);
                    mouthList.setAdapter(adapter);
                } catch (JSONException e) {
                    // One malformed entry drops the whole list and shows the network message, even
                    // though the request itself succeeded.
                    Toast.makeText(mContext, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();

                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String info) {
                Toast.makeText(mContext, "网络错误，请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
