package com.sdk.poibase.model.search;

import java.io.Serializable;

public class TopListInfo implements Serializable {
}
