/*
 * Converts a List<ImgBean> to a JSON text column with Gson and back again. A null column gives a
 * null list. Both a null list and an empty list are stored as null, so an empty list reads back as
 * null.
 */
package com.ixbenex.xuninstalllist.Bean.SQL;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ImgBean_Converter implements PropertyConverter<List<ImgBean>,String> {
    @Override
    public List<ImgBean> convertToEntityProperty(String databaseValue) {
        if (databaseValue==null) {
            return null;
        }
        // The anonymous TypeToken keeps the element type that erasure drops, so Gson builds
        // ImgBean objects instead of maps.
        TypeToken<List<ImgBean>> token = new TypeToken<List<ImgBean>>() {};
        List<ImgBean> list = new Gson().fromJson(databaseValue, token.getType());
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<ImgBean> entityProperty) {
        if (entityProperty==null || entityProperty.size()==0) {
            return null;
        }
        return new Gson().toJson(entityProperty);
    }
}
