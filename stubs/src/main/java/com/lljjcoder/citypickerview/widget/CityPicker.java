// Stand-in for the citypickerview library: a pop-up with three wheels (province, city, district)
// over the area data given to Builder.build; "确定" hands the three names to the listener.
package com.lljjcoder.citypickerview.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lljjcoder.citypickerview.model.JsonArea;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CityPicker {
    public interface OnCityItemClickListener {
        void onSelected(String... citySelected);

        void onCancel();
    }

    private final Builder config;
    private final List<JsonArea.ProvinceBean> provinces;
    private PopupWindow popup;
    private NumberPicker provinceWheel;
    private NumberPicker cityWheel;
    private NumberPicker districtWheel;
    private OnCityItemClickListener listener;

    private CityPicker(Builder config, List<JsonArea.ProvinceBean> provinces) {
        this.config = config;
        this.provinces = provinces != null ? provinces : Collections.<JsonArea.ProvinceBean>emptyList();
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!(config.context instanceof Activity)) return;
        Activity activity = (Activity) config.context;
        if (popup == null) popup = new PopupWindow(createView(activity), ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        if (!popup.isShowing()) popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private View createView(Context context) {
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(config.backgroundPop);
        root.setOnClickListener(v -> cancel());

        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        panel.setClickable(true);
        root.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(context, 15);
        bar.setPadding(pad, pad, pad, pad);
        TextView cancel = text(context, "取消", Color.parseColor(config.cancelTextColor));
        cancel.setOnClickListener(v -> cancel());
        TextView title = text(context, config.title, Color.parseColor(config.titleTextColor));
        title.setGravity(Gravity.CENTER);
        TextView confirm = text(context, "确定", Color.parseColor(config.confirmTextColor));
        confirm.setOnClickListener(v -> confirm());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(confirm);
        panel.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        float textPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, config.textSize,
                context.getResources().getDisplayMetrics());
        // NumberPicker always shows three rows, so visibleItemsCount only changes the wheel height
        // in this stub. In the library, visibleItemsCount sets how many rows each wheel shows.
        int height = (int) (config.visibleItems * (textPx + 2 * dp(context, config.itemPadding)));
        provinceWheel = wheel(context, textPx);
        cityWheel = wheel(context, textPx);
        districtWheel = wheel(context, textPx);
        for (NumberPicker w : new NumberPicker[]{provinceWheel, cityWheel, districtWheel}) {
            wheels.addView(w, new LinearLayout.LayoutParams(0, height, 1f));
        }
        panel.addView(wheels);

        int p = Math.max(0, indexOf(provinceNames(), config.province));
        fill(provinceWheel, provinceNames(), p, config.provinceCyclic);
        int c = Math.max(0, indexOf(cityNames(p), config.city));
        fill(cityWheel, cityNames(p), c, config.cityCyclic);
        fill(districtWheel, districtNames(p, c), Math.max(0, indexOf(districtNames(p, c), config.district)),
                config.districtCyclic);
        provinceWheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
            fill(cityWheel, cityNames(newVal), 0, config.cityCyclic);
            fill(districtWheel, districtNames(newVal, 0), 0, config.districtCyclic);
        });
        cityWheel.setOnValueChangedListener((picker, oldVal, newVal) ->
                fill(districtWheel, districtNames(provinceWheel.getValue(), newVal), 0, config.districtCyclic));
        return root;
    }

    private NumberPicker wheel(Context context, float textPx) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // Before Android 10, NumberPicker has no setters for text size or color, so the wheels
        // keep the platform look and ignore textSize and textColor. The library's own wheels use
        // both settings on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            wheel.setTextSize(textPx);
            wheel.setTextColor(config.textColor);
        }
        return wheel;
    }

    private TextView text(Context context, String s, int color) {
        TextView view = new TextView(context);
        view.setText(s);
        view.setTextColor(color);
        view.setTextSize(16);
        return view;
    }

    private static int dp(Context context, int value) {
        return (int) (value * context.getResources().getDisplayMetrics().density);
    }

    private static void fill(NumberPicker wheel, List<String> names, int index, boolean cyclic) {
        String[] values = names.isEmpty() ? new String[]{""} : names.toArray(new String[0]);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(values.length - 1);
        wheel.setDisplayedValues(values);
        wheel.setValue(Math.min(index, values.length - 1));
        wheel.setWrapSelectorWheel(cyclic);
    }

    private static int indexOf(List<String> names, String name) {
        return name == null ? -1 : names.indexOf(name);
    }

    private List<String> provinceNames() {
        List<String> names = new ArrayList<>();
        for (JsonArea.ProvinceBean p : provinces) names.add(p.name);
        return names;
    }

    private List<String> cityNames(int province) {
        List<String> names = new ArrayList<>();
        if (province < provinces.size() && provinces.get(province).city != null) {
            for (JsonArea.CityBean c : provinces.get(province).city) names.add(c.name);
        }
        return names;
    }

    private List<String> districtNames(int province, int city) {
        if (province < provinces.size()) {
            List<JsonArea.CityBean> cities = provinces.get(province).city;
            if (cities != null && city < cities.size() && cities.get(city).area != null) {
                return cities.get(city).area;
            }
        }
        return Collections.emptyList();
    }

    private static String shown(NumberPicker wheel) {
        String[] values = wheel.getDisplayedValues();
        return values == null ? "" : values[wheel.getValue()];
    }

    private void confirm() {
        String province = shown(provinceWheel), city = shown(cityWheel), district = shown(districtWheel);
        popup.dismiss();
        if (listener != null) listener.onSelected(province, city, district);
    }

    private void cancel() {
        popup.dismiss();
        if (listener != null) listener.onCancel();
    }

    public static class Builder {
        private final Context context;
        private int textSize = 18;
        private int textColor = Color.BLACK;
        private String title = "选择地区";
        private String titleTextColor = "#000000";
        private String confirmTextColor = "#0000FF";
        private String cancelTextColor = "#000000";
        private int backgroundPop = 0xa0000000;
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        private int visibleItems = 5;
        private int itemPadding = 5;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder titleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        public Builder confirTextColor(String confirmTextColor) {
            this.confirmTextColor = confirmTextColor;
            return this;
        }

        public Builder backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return this;
        }

        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean cyclic) {
            provinceCyclic = cyclic;
            return this;
        }

        public Builder cityCyclic(boolean cyclic) {
            cityCyclic = cyclic;
            return this;
        }

        public Builder districtCyclic(boolean cyclic) {
            districtCyclic = cyclic;
            return this;
        }

        public Builder visibleItemsCount(int count) {
            visibleItems = count;
            return this;
        }

        public Builder itemPadding(int padding) {
            itemPadding = padding;
            return this;
        }

        public CityPicker build(List<JsonArea.ProvinceBean> provinces) {
            return new CityPicker(this, provinces);
        }
    }
}
