/*
 * Shows a titled list dialog whose rows come from one of two lists held on the application object,
 * chosen by the kind passed to the constructor. The constructor builds the layout and the list
 * view once. show() refills both the entity list and the adapter's labels from the current
 * application data before each display, so the two stay index-aligned. A row tap dismisses the
 * dialog and hands the entity at the tapped position to the subclass's onSelected.
 */
package com.ai.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ai.carcorder.CarApplication;
import com.ai.carcorder.R;
import com.ai.carcorder.mvp.model.bean.BaseEntity;
import com.ai.carcorder.mvp.model.bean.resp.EducateEntity;
import com.ai.carcorder.mvp.model.bean.resp.RegionEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表选择框：kind 0 列出学历（CarApplication.educateList），kind 1 列出地区（regionList）。
 * 点中一项后关闭并回调 onSelected。
 */
public abstract class PickerDialog extends Dialog {
    private final int kind;
    /**
     * Entities in the same order as the adapter's labels; the click handler relies on row i of the
     * adapter being entry i here.
     */
    private final List<BaseEntity> items = new ArrayList<>();
    private final ArrayAdapter<String> adapter;

    public PickerDialog(Context context, String title, int kind) {
        super(context);
        this.kind = kind;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_picker);
        TextView titleTv = findViewById(R.id.tv_picker_title);
        titleTv.setText(title);
        // A null or empty title hides the title view instead of leaving a blank row.
        titleTv.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        ListView listView = findViewById(R.id.lv_picker);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dismiss runs first, so onSelected is called with the dialog already closed.
                dismiss();
                onSelected(items.get(position));
            }
        });
    }

    /**
     * 每次显示时按当前的列表重新填充（列表在登录后才加载）
     */
    @Override
    public void show() {
        // Both lists are cleared together so that repeated shows do not append duplicates or let
        // the indexes drift apart.
        items.clear();
        adapter.clear();
        // Any kind other than 0 falls through to the region list.
        if (kind == 0) {
            for (EducateEntity entity : CarApplication.getInstance().educateList) {
                items.add(entity);
                adapter.add(entity.getTitle());
            }
        } else {
            for (RegionEntity entity : CarApplication.getInstance().regionList) {
                items.add(entity);
                adapter.add(entity.getName());
            }
        }
        super.show();
    }

    public abstract void onSelected(BaseEntity entity);
}
