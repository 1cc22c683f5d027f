/*
 * Abstract subclass of com.b.a.c.a_2 whose a(Response) finds the concrete subclass's type
 * argument, gives it to a new ComModeConverter to parse the body, then closes the response and
 * returns the parsed value.
 */
package com.obnefen.zhcrm.config.core.http.callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public abstract class ComCallback<T> extends com.b.a.c.a_2<T> {

    @Override
    public T a(Response response) throws Exception {
        //泛型T 就是需要解析的数据
        Type[] types = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments();
        T data = null;
        ComModeConverter<T> converter = new ComModeConverter<>();
        converter.setType(types[0]);
        data = converter.a(response);
        response.close();
        return data;
    }

    @Override
    public void a(com.b.a.j.b request) {
        super.a(request);
    }
}
