package com.didichuxing.diface.biz.bioassay.self.M.compare;

import com.didichuxing.diface.utils.http.BaseResult;

import java.io.Serializable;

/** The compare answer: data.code 100000 when the pictures match the registered face. */
public class CompareResult extends BaseResult {

    public Data data;

    public static class Data implements Serializable {
        public int code;
        public String message;
    }
}
