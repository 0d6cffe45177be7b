/*
 * A file path and a mutable selected flag; equality covers both.
 */
package com.symedor.easyscreenshot.datalayers.model

data class StorageModel(var filePath: String, var isSelected: Boolean)
