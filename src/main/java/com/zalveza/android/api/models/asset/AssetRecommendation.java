/*
 * Declares an empty class that holds no state and defines no behavior.
 */
package com.zalveza.android.api.models.asset;

public class AssetRecommendation {

}
