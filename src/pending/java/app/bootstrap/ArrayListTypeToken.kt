/*
 * Subclassing captures ArrayList<AdapterItem> as a full generic type for Gson.
 */
package app.bootstrap

import app.adapter.AdapterItem
import com.google.gson.reflect.TypeToken

class ArrayListTypeToken : TypeToken<ArrayList<AdapterItem>>()
