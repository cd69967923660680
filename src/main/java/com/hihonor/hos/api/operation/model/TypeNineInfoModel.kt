package com.hihonor.hos.api.operation.model

/**
 * Part of a resource answer that the SDK passes on without reading any of its fields.
 */
class TypeNineInfoModel
