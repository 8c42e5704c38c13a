/*
 * Declares a single callback, onReLoad, for reload requests.
 */
package com.nortaza.rs_experience

interface ReLoadInterface {
  fun onReLoad()
}
