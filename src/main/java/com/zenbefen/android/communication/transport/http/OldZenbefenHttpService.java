package com.zenbefen.android.communication.transport.http;

import com.zenbefen.android.model.Project;

import pj.f_2;
import pj.s_2;

interface OldZenbefenHttpService {

    @f_2("{qr_token}/clone")
    mj.a_2<Project> getClonedProject(@s_2("qr_token") String qrToken);

}
