package com.e_i.presse.helpers.datededitiondownload

import androidx.lifecycle.MutableLiveData

import okhttp3.Call

import java.io.File

/**
 * A file of [data] being fetched by [call] into [file]; its value, set when the transfer ends, is the
 * saved file, or null if it failed. There is no call when the format has no URL.
 */
class DownloadProduct<T>(val data: T, internal val call: Call?, internal val file: File) : MutableLiveData<File>() {

    /** Stops the transfer and removes what it wrote. */
    fun cancelDownload() {
        call?.cancel()
        file.delete()
    }

}
