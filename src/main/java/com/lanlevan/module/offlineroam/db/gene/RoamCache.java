/*
 * Plain holder for one ROAM_CACHE row: a no-argument constructor, one taking every column, and a
 * getter and setter per field, with no logic of its own.
 */
package com.lanlevan.module.offlineroam.db.gene;

/**
 * Entity of table ROAM_CACHE: one offline-roam cache entry (its identity, the cached content, a
 * state and when it was written).
 */
public class RoamCache {

    /**
     * All fields are boxed types, so each can be null when a column has no value.
     */
    private Long id;
    private Long identityId;
    private String context;
    private Integer state;
    private Long timeStamp;

    public RoamCache() {
    }

    /**
     * Arguments follow the order id, identityId, context, state, timeStamp; swapping two Long
     * arguments still compiles but stores the values in the wrong fields.
     */
    public RoamCache(Long id, Long identityId, String context, Integer state, Long timeStamp) {
        this.id = id;
        this.identityId = identityId;
        this.context = context;
        this.state = state;
        this.timeStamp = timeStamp;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getIdentityId() {
        return identityId;
    }

    public void setIdentityId(Long identityId) {
        this.identityId = identityId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }

    public Long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(Long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
