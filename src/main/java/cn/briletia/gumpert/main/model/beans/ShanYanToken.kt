/*
 * Wraps a single token string in a serializable data class, empty by default.
 */
package cn.briletia.gumpert.main.model.beans

import java.io.Serializable

data class ShanYanToken (var token: String = "") : Serializable
