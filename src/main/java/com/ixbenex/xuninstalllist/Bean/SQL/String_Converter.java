/*
 * Converts a List<String> to a JSON text column with Gson and back again. A null column gives a
 * null list. Both null and empty lists are stored as null, so an empty list reads back as null.
 */
package com.ixbenex.xuninstalllist.Bean.SQL;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class String_Converter implements PropertyConverter<List<String>,String>{
    @Override
    public List<String> convertToEntityProperty(String databaseValue) {
        if(databaseValue==null){
            return null;
        }
        // The anonymous TypeToken carries the List<String> type past erasure so Gson knows the
        // target element type.
        TypeToken<List<String>> token = new TypeToken<List<String>>() {};
        List<String> list = new Gson().fromJson(databaseValue, token.getType());
        return list;
    }

    @Override
    public String convertToDatabaseValue(List<String> entityProperty) {
        if(entityProperty==null || entityProperty.size()==0){
            return null;
        }
        return new Gson().toJson(entityProperty);
    }
}
