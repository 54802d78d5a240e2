/*
 * Pages the painting tasks that the server lists under one key into a PagedList wrapped in a
 * Resource. getPagedTasks starts the build once, on the IO dispatcher, where the first page is
 * fetched with a blocking request. Later pages load on a single-thread executor, and page-change
 * notifications run on the main dispatcher. A failure while building, such as a non-success
 * response, becomes an ERROR resource with no list.
 */
package com.minti.lib

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.paging.PagedList
import androidx.paging.PositionalDataSource
import com.norsalix.art.model.PaintingTaskBrief
import com.norsalix.art.request.RequestManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.Executors

/** The tasks that the server lists under one key, paged. */
class TaskListViewModel(application: Application, private val key: String) : AndroidViewModel(application) {

    private val pagedTasks = MutableLiveData<Resource<PagedList<PaintingTaskBrief>>>()

    private inner class TaskDataSource : PositionalDataSource<PaintingTaskBrief>() {
        private fun load(offset: Int, limit: Int): List<PaintingTaskBrief> {
            val response = RequestManager.getApiService().tasks(key, offset, limit).execute()
            // A non-success HTTP status, a code other than 0 or missing data throws, so a failed
            // first load fails the build rather than giving an empty page.
            return response.body()?.takeIf { response.isSuccessful && it.code == 0 }?.data ?: throw IllegalStateException("tasks: ${response.code()}")
        }

        override fun loadInitial(params: LoadInitialParams, callback: LoadInitialCallback<PaintingTaskBrief>) =
            callback.onResult(load(params.requestedStartPosition, params.requestedLoadSize), params.requestedStartPosition)

        override fun loadRange(params: LoadRangeParams, callback: LoadRangeCallback<PaintingTaskBrief>) =
            callback.onResult(load(params.startPosition, params.loadSize))
    }

    fun getPagedTasks(): LiveData<Resource<PagedList<PaintingTaskBrief>>> {
        // Only the first call loads, and later calls return the same LiveData; this check and
        // setValue must run on the main thread.
        if (pagedTasks.value == null) {
            pagedTasks.value = Resource(LoadStatus.LOADING, null)
            viewModelScope.launch(Dispatchers.IO) {
                val result = runCatching {
                    val config = PagedList.Config.Builder().setPageSize(PAGE_SIZE).setEnablePlaceholders(false).build()
                    PagedList.Builder(TaskDataSource(), config)
                        .setFetchExecutor(Executors.newSingleThreadExecutor())
                        .setNotifyExecutor { launch(Dispatchers.Main) { it.run() } }
                        .build()
                }
                pagedTasks.postValue(Resource(if (result.isSuccess) LoadStatus.SUCCESS else LoadStatus.ERROR, result.getOrNull()))
            }
        }
        return pagedTasks
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}

class TaskListViewModelFactory(private val application: Application, private val key: String) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = TaskListViewModel(application, key) as T
}
