/*
 * Converts a string list to and from JSON with Gson, so toStringList(toJson(list)) gives back an
 * equal list; the TypeToken keeps the element type String for decoding.
 */
package com.garrilia.studio.apps.battery.saver.customRoomDatabase;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ListConverters
{
    public static ArrayList<String> toStringList(String data)
    {
        Type listType = new com.google.gson.reflect.TypeToken<ArrayList<String>>()
        {
        }.getType();
        return new com.google.gson.Gson().fromJson(data, listType);
    }

    public static String toJson(ArrayList<String> strings)
    {
        return new com.google.gson.Gson().toJson(strings);
    }
}
