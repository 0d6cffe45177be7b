/*
 * A label and a mutable selected flag; equality covers both.
 */
package com.symedor.easyscreenshot.datalayers.model

data class DialogListModel(var text: String, var isSelected: Boolean)
