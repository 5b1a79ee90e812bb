/*
 * Builds the main menu grid. On view creation it fills two parallel lists, titles and icons, with
 * fixed entries plus one entry for each business code present in QuotaParser.quotas, then installs
 * GridItemClickListener, which reads titles back by tap position. onAttach runs before
 * onCreateView in the fragment lifecycle, so activity is set when the adapter and the click
 * handlers need it.
 */
package com.norvedex.core.activity.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.norvedex.R;
import com.norvedex.core.activity.adapter.MainGridAdapter;
import com.norvedex.membership.QuotaParser;

import java.util.ArrayList;
import java.util.List;

public class MainGridFragment extends Fragment {
    /**
     * Host activity saved in onAttach; GridItemClickListener uses it as the Context for toasts and
     * intents.
     */
    Activity activity;
    private View rootView;
    /**
     * Package-visible so GridItemClickListener can map a tapped position to its title; each title
     * here must match a branch string there exactly.
     */
    List<String> titles = null;
    private List<Integer> icons = null;

    private void setupGrid() {
        // Fresh lists on each view creation, so recreating the view does not duplicate entries.
        titles = new ArrayList<String>();
        icons = new ArrayList<Integer>();
        GridView menu = (GridView) rootView.findViewById(R.id.gridview);
        //消除gridview的默认选中的点击效果
        menu.setSelector(new ColorDrawable(Color.TRANSPARENT));
        // Index i of titles pairs with index i of icons, so every title add is followed by exactly
        // one icon add, and the order of adds is the grid order.
        titles.add("签到\n");
        icons.add(R.drawable.aip_login_icon);
        titles.add("查询余额\n");
        icons.add(R.drawable.aip_balance_icon);
        titles.add("非接支付\n");
        icons.add(R.drawable.aip_feijie_icon);
        // QuotaParser.quotas must be filled before the view is created; an item appears only for a
        // non-null entry, so a map holding just 0000000006 yields sign-in, balance, contactless,
        // 话费充值 and about.
        if (null != QuotaParser.quotas.get("4100000009")) {
            titles.add("账户\n快捷通");
            icons.add(R.drawable.aip_kuaijie_icon);
        }
        if (null != QuotaParser.quotas.get("3400000011")) {
            titles.add("医院订单\n");
            icons.add(R.drawable.hospital_order1);
        }
        if (null != QuotaParser.quotas.get("0000000005")) {
            titles.add("信用卡\n还款");
            icons.add(R.drawable.icon_pay2);
        }
        if (null != QuotaParser.quotas.get("0000000006")) {
            titles.add("话费充值\n");
            icons.add(R.drawable.icon_pay4);
        }
        if (null != QuotaParser.quotas.get("0000000011")) {
            titles.add("新兴\n话费充值");
            icons.add(R.drawable.icon_pay4);
        }

        if (null != QuotaParser.quotas.get("0000000008")) {
            titles.add("超级转账\n");
            icons.add(R.drawable.aip_super_trs);
        }
        if (null != QuotaParser.quotas.get("6100000009")) {
            titles.add("招行\n理财转账");
            icons.add(R.drawable.icon_pay1);
        }
        if (null != QuotaParser.quotas.get("1500000009")) {
            titles.add("农商行\n理财转账");
            icons.add(R.drawable.icon_pay1);
        }
        // The taxi item appears when either of its two codes is present, but is added at most
        // once.
        if (null != QuotaParser.quotas.get("5000000012") || null != QuotaParser.quotas.get("5000000013")) {
            titles.add("出租车\n支付");
            icons.add(R.drawable.taxi_pay);

        }
        if (null != QuotaParser.quotas.get("0000000013")) {
            titles.add("助农取款\n");
            icons.add(R.drawable.help_get_cash);

        }

        if (titles != null && icons != null) {
            // The adapter receives the list objects themselves, and the entries below are appended
            // to those same lists afterwards.
            menu.setAdapter(new MainGridAdapter(activity, titles, icons));
        }

        if (null != QuotaParser.quotas.get("6100000008")) {
            titles.add("易转账\n");
            icons.add(R.drawable.yitransfer);
        }
        if (null != QuotaParser.quotas.get("1500000012")) {
            titles.add("内蒙\n出租车");
            icons.add(R.drawable.taxi_pay);
        }
        if (null != QuotaParser.quotas.get("6500000011")) {
            titles.add("新疆二母\n");
            icons.add(R.drawable.xinjiang_ermu);
        }
        // Code 0000000004 enables three items at once.
        if (null != QuotaParser.quotas.get("0000000004")) {
            titles.add("田田圈\n");
            icons.add(R.drawable.about_icon_1);
            titles.add("有订单支付\n");
            icons.add(R.drawable.icon_pay1);
            titles.add("上送订单\n");
            icons.add(R.drawable.icon_pay2);
        }

        // The about entry is always added last, so it holds the final grid position.
        titles.add("关于\n");
        icons.add(R.drawable.about_icon_1);

        menu.setOnItemClickListener(new GridItemClickListener(this));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.main_app_gridview, null);
        setupGrid();
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

}
