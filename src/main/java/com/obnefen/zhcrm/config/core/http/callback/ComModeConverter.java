/*
 * Turns a response body into either a ComMode built from a data-less ComModeDto or a fully typed
 * ComMode<...>, choosing by the raw type of the stored Type. ComCallback calls setType before a,
 * so the fallback in a is skipped on that path.
 */
package com.obnefen.zhcrm.config.core.http.callback;

import com.google.gson.stream.JsonReader;
import com.obnefen.zhcrm.config.core.http.gson.GsonUtils;
import com.obnefen.zhcrm.config.core.http.mode.ComMode;
import com.obnefen.zhcrm.config.core.http.mode.ComModeDto;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Response;

public class ComModeConverter<T> implements com.b.a.d.a_2<T> {

    private Type type;

    @Override
    public T a(Response response) throws Exception {
        // The reader wraps the body's character stream and is not closed here; ComCallback closes
        // the response after a returns.
        JsonReader jsonReader = new JsonReader(response.body().charStream());
        if (type == null) {
            //采用的解析 Gson 框架的解析，所以直接获取泛型的数据
            type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        }

        //暂时只处理 Void 和 ComMode 这两种泛型数据格式
        if (!(type instanceof ParameterizedType)) {
            // A bare class such as Foo.class has no raw type to compare, so it stops here with
            // IllegalStateException.
            throw new IllegalStateException("没有填写泛型参数");
        }
        Type rawType = ((ParameterizedType) type).getRawType(); //基类类型
        Object data = null;
        if (rawType == Void.class) { //如果是 Void 则只解析不带 data 字段的结果
            ComModeDto resModeDto = (ComModeDto) GsonUtils.fromJson2(jsonReader, ComModeDto.class);
            // The DTO's code becomes the result, msg is copied, and data stays null.
            data = resModeDto.toComMode();
        } else if (rawType == ComMode.class) { //如果是ComMode 则直接转换成 ComMode<T> 内部带有 data 字段
            // The full Type, e.g. ComMode<List<Foo>>, goes to Gson, so data is built as List<Foo>
            // instead of generic maps.
            data = GsonUtils.fromJson2(jsonReader, type);
        } else { //其它异常 不需要再处理
            // Any other raw type, e.g. List<Foo>, is rejected rather than parsed.
            throw new IllegalStateException("基类错误无法解析!");
        }
        return (T) data;
    }

    /**
     * 设置需要解析的数据类型
     *
     * @param type Type
     */
    public void setType(Type type) {
        this.type = type;
    }
}
