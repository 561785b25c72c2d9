/*
 * Helpers for building SQL-style selection strings and their argument arrays. Each returns one of
 * its inputs unchanged when there is nothing to combine.
 */
package com.dorriren.common.util;

import android.text.TextUtils;

public class QueryUtils {

    /**
     * For example, ("a=?", "b=?") gives "(a=?) AND (b=?)". An empty query returns selectionStr
     * unchanged, even when it is null. An empty selection returns the query.
     */
    public static String combineSelection(String queryStr,String selectionStr){
        if(!TextUtils.isEmpty(queryStr))
        {
            if(TextUtils.isEmpty(selectionStr)){
                selectionStr = queryStr;
            }
            else
            {
                StringBuilder tempstr = new StringBuilder();
                tempstr.append("(").append(queryStr).append(")").append(" AND ").append("(").append(selectionStr).append(")");
                selectionStr = tempstr.toString();
            }
        }
        return selectionStr;
    }

    /**
     * Puts masterArr's items before forkArr's, so ["x"] and ["y","z"] give ["x","y","z"]. A null
     * or empty masterArr returns the forkArr instance itself.
     */
    public static String[] concatArrays(String masterArr[], String[] forkArr){
        if(masterArr != null && masterArr.length != 0){
            String tempArr[] = new String[masterArr.length + forkArr.length];
            System.arraycopy(masterArr, 0, tempArr, 0, masterArr.length);
            System.arraycopy(forkArr, 0, tempArr, masterArr.length,
                    forkArr.length);
            forkArr = tempArr;
        }
        return forkArr;
    }
}
