/*
 * Captures Any as a runtime type token through a TypeReference subclass.
 */
package nh

import org.kodein.type.TypeReference

class y4_2 : TypeReference<Any>()
