// Replacement for the outside colour-picker library (yycolorpickerlibrary): a small dialog listing
// a handful of colours, the initial colour first and preselected; a tap picks one.
package com.brabevel.yycolorpickerlibrary.Core;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class YYColorPickerSDK {

    private static final YYColorPickerSDK sInstance = new YYColorPickerSDK();

    private static final int[] COLORS = {Color.RED, Color.BLACK, Color.WHITE, Color.GRAY,
            Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA};

    public interface OnColorListener {
        void result(int color, String colorStr);
    }

    public static YYColorPickerSDK getInstance() {
        return sInstance;
    }

    public void choseColor(Context context, int initColor, boolean b, final OnColorListener listener) {
        final List<Integer> colors = new ArrayList<>();
        colors.add(initColor);
        for (int color : COLORS) {
            if (color != initColor) {
                colors.add(color);
            }
        }
        final List<String> names = new ArrayList<>();
        for (int color : colors) {
            names.add(String.format("#%08X", color));
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,
                android.R.layout.simple_list_item_single_choice, names) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                int color = colors.get(position);
                row.setBackgroundColor(color);
                row.setTextColor(Color.red(color) + Color.green(color) + Color.blue(color) > 382 ? Color.BLACK : Color.WHITE);
                return row;
            }
        };
        new AlertDialog.Builder(context)
                .setTitle("选择颜色")
                .setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        listener.result(colors.get(which), names.get(which));
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
