/*
 * Loads the items that a store screen shows at one placement from the server and exposes them as a
 * Resource in LiveData. The request is sent once, when the view model is built, and the data
 * starts as LOADING. The factory passes the placement, type and count into the constructor.
 */
package com.minti.lib

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.norsalix.art.request.RequestManager
import com.norsalix.art.request.ResultData
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/** An item the server places on a store screen. */
class StoreItem(val id: String, val title: String?, val image: String?)

/** The items that the server places at one placement of a store screen. */
class StoreItemsViewModel(application: Application, placement: String, type: String, count: Int) : AndroidViewModel(application) {

    val data: LiveData<Resource<List<StoreItem>>> = MutableLiveData<Resource<List<StoreItem>>>(Resource(LoadStatus.LOADING, null)).also { live ->
        RequestManager.getApiService().storeItems(placement, type, count).enqueue(object : Callback<ResultData<List<StoreItem>>> {
            override fun onResponse(call: Call<ResultData<List<StoreItem>>>, response: Response<ResultData<List<StoreItem>>>) {
                // Success needs an HTTP success, a body with code 0 and non-null data; anything
                // else, such as a server error code or a missing list, becomes ERROR with null
                // data.
                val items = response.body()?.takeIf { response.isSuccessful && it.code == 0 }?.data
                // Setting value directly relies on these callbacks arriving on the main thread.
                live.value = Resource(if (items != null) LoadStatus.SUCCESS else LoadStatus.ERROR, items)
            }

            override fun onFailure(call: Call<ResultData<List<StoreItem>>>, throwable: Throwable) {
                live.value = Resource(LoadStatus.ERROR, null)
            }
        })
    }
}

class StoreItemsViewModelFactory(
    private val application: Application,
    private val placement: String,
    private val type: String,
    private val count: Int,
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = StoreItemsViewModel(application, placement, type, count) as T
}
