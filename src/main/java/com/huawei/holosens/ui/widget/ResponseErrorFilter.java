package com.huawei.holosens.ui.widget;

import rx.Observable;

public class ResponseErrorFilter<T> implements Observable.Transformer<T, T> {

}
