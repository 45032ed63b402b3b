/*
 * Read-only car details for display: names, engine, image URLs and a category label with its color
 * as an Int.
 */
package com.galvimex.andwec.bo.teams

interface CarInfo {
    val carNumberUrl: String
    val carFullName: String
    val modelName: String
    val categoryColor: Int
    val categoryName: String
    val teamImageUrl: String
    val manufacturerName: String
    val engineName: String
    val engineManufacturer: String
    val tireImageUrl: String
    val imageUrl: String
}
