package com.selterel.garvotia.retrofit.entity;

/**
 * The data of an answer that carries none.
 */
public class EmptyEntity {
}
