/*
 * Static helpers; setUserPassNewbie prints the given user ID to standard output and builds a local
 * map holding isPassNewbie set to true.
 */
package com.quavodex.polyplay;

import java.util.HashMap;
import java.util.Map;

public class FireStoreHLControl {


    public static MainActivity mainActivity;


    public static void setUserPassNewbie(String userID){
        System.out.println("pass newbie " + userID);

        Map<String, Object> user = new HashMap<>();
        user.put("isPassNewbie", true);


    }



    public static void getUserData()
    {

    }


}
