package com.didi.map.assistant;

public final class R {}
