// Stand-in for the UMeng social SDK's SocializeEntity: the social entity (by descriptor) a result belongs to.
package com.umeng.socialize.bean;

public class SocializeEntity {

    final String descriptor;

    public SocializeEntity(String descriptor) {
        this.descriptor = descriptor;
    }
}
