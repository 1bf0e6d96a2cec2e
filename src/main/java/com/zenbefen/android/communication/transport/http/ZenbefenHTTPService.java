package com.zenbefen.android.communication.transport.http;

import com.zenbefen.android.model.AppSettings;

import pj.f_2;
import pj.t_2;

public interface ZenbefenHTTPService {

    @f_2("static/app_settings.json")
    mj.a_2<AppSettings> getAppSettings();

    @f_2("external/api/get")
    mj.a_2<String> getValue(@t_2("token") String token, @t_2("token") int pin);

    @f_2("/external/api/update")
    mj.a_2<Void> updateValue(@t_2("token") String token,
                           @t_2("token") int pin,
                           @t_2("value") String value);

}
