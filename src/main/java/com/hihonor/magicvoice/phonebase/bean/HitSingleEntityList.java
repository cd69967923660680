package com.hihonor.magicvoice.phonebase.bean;

import com.hihonor.aipluginengine.voiceservice.common.payload.Payload;

import java.util.List;

/**
 * System.HitSingleEntity指令载荷：实体类型列表和短命令输出列表
 *
 */
public class HitSingleEntityList extends Payload {
    private List<String> entities;
    private List<HitSingleEntity> responses;

    public List<String> getEntities() {
        return entities;
    }

    public void setEntities(List<String> entities) {
        this.entities = entities;
    }

    public List<HitSingleEntity> getResponses() {
        return responses;
    }

    public void setResponses(List<HitSingleEntity> responses) {
        this.responses = responses;
    }
}
