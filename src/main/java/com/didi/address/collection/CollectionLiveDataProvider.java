/*
 * Shares one MutableLiveData<Object> through getInstance. The private constructor and the nested
 * Holder create that instance once, when Holder is first loaded.
 */
package com.didi.address.collection;

import androidx.lifecycle.MutableLiveData;

public class CollectionLiveDataProvider extends MutableLiveData<Object> {

    private CollectionLiveDataProvider(){ }

    public static class Holder{
        public static final CollectionLiveDataProvider INSTANCE = new CollectionLiveDataProvider();
    }
    public static CollectionLiveDataProvider getInstance(){
        return CollectionLiveDataProvider.Holder.INSTANCE;
    }
}
