/*
 * Shows creator search results from the shared SearchViewModel in a paged list and sends analytics
 * events about them. afterInject wires a SearchCreatorAdapter: its load-state listener toggles the
 * empty view and logs a success or failure result when a refresh ends, while a coroutine collects
 * vm.creatorsFlow during STARTED and resubmits each new paging stream. Result logging is deferred
 * through needLogResultInResume when the fragment is not resumed, and onResume replays it, judging
 * success by item count. Visible rows are gathered into logCreatorIdSet after scroll idle, after a
 * refresh and on resume, each time after clearing the set.
 */
package com.dordeno.vivashow.search.page

import android.os.Bundle
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import appcontext.AppContextHolder
import com.dordeno.mobile.cloud.template.page.TemplateEventBuilder
import com.dordeno.vivashow.base.BaseFragment
import com.dordeno.vivashow.search.SearchEntity
import com.dordeno.vivashow.search.adapter.SearchCreatorAdapter
import com.dordeno.vivashow.search.databinding.ModuleFragmentSearchCreatorBinding
import com.dordeno.vivashow.search.viewmodel.SearchViewModel
import com.dordeno.vivashow.utils.AnalyticsHelper
import com.dordeno.vivashow.utils.CreatorNavigator
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import maputil.HashMapBuilder

class FragmentSearchCreator :
    BaseFragment<ModuleFragmentSearchCreatorBinding>(ModuleFragmentSearchCreatorBinding::inflate) {

    companion object {
        /**
         * The fragment gets an empty arguments bundle.
         */
        fun newInstance(): FragmentSearchCreator {
            val args = Bundle()
            val fragment = FragmentSearchCreator()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Creator ids already gathered from visible rows; null ids are kept too, and clearing lets the
     * same rows be gathered again.
     */
    private val logCreatorIdSet = hashSetOf<String?>()
    private fun clearViewLog() {
        logCreatorIdSet.clear()
    }

    /**
     * Set when a result log was asked for while not resumed; onResume consumes and resets it.
     */
    private var needLogResultInResume = false

    /**
     * Scoped to the activity, so the search keyword and results flow are shared with the hosting
     * screen.
     */
    private val vm by activityViewModels<SearchViewModel>()

    private fun logCreatorResult(data: SearchEntity, isSuccess: Boolean) {
        val map = hashMapOf<String, String>()
        map["result"] = if (isSuccess) "yes" else "no"
        map["keyword"] = data.keyword ?: ""
        // putParams adds "from", "tags" for a trending search and "users" otherwise, and "tab" =
        // "creator"; a null keyword is sent as an empty string.
        TemplateEventBuilder.putParams(map, "from", if (data.fromTrending) "tags" else "users", "tab", "creator")
            .onKVEvent(context, "Template_Search_Result_Enter_V1_0_0", map)
    }

    /**
     * The block runs only when RESUMED; otherwise only the flag is set, so onResume later logs
     * with whatever entity is current then.
     */
    private fun logResultInResumeBlock(block: () -> Unit) {
        if ((lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED))) {
            needLogResultInResume = false
            block.invoke()
        } else {
            needLogResultInResume = true
        }
    }

    private fun logCreatorClick(creatorId: String?, creatorName: String?) {
        val map = HashMapBuilder.of("creator_id", creatorId, "creator_name", creatorName)
        map["from"] = "search"
        AnalyticsHelper.get().onKVEvent(
            AppContextHolder.get(),
            "Creator_Homepage_Enter",
            map
        )
    }

    /**
     * Walks visible positions inclusively, e.g. first 2 and last 5 read snapshot items 2, 3, 4 and
     * 5 and add each unseen creatorId. Nothing happens when either position is NO_POSITION or the
     * snapshot is empty, and getOrNull skips out-of-range positions and null placeholders.
     */
    private fun logListView() {
        val layoutManager = binding.recyclerView.layoutManager as? LinearLayoutManager
        var firstVisibleItem =
            layoutManager?.findFirstVisibleItemPosition() ?: RecyclerView.NO_POSITION
        val lastVisibleItem =
            layoutManager?.findLastVisibleItemPosition() ?: RecyclerView.NO_POSITION
        if (firstVisibleItem >= 0 && lastVisibleItem >= 0) {
            val items = (binding.recyclerView.adapter as? SearchCreatorAdapter)?.snapshot()
                ?.takeIf { it.isNotEmpty() }
            if (items != null && firstVisibleItem <= lastVisibleItem) {
                var counter = firstVisibleItem
                while (true) {
                    items.getOrNull(firstVisibleItem)?.takeIf { !logCreatorIdSet.contains(it.creatorId) }?.let {
                        logCreatorIdSet.add(it.creatorId)
                    }
                    if (counter == lastVisibleItem) break
                    firstVisibleItem += 1
                    counter += 1
                }
            }
        }
    }

    override fun returnPageName(): String {
        return "FragmentSearchCreator"
    }

    override fun afterInject() {
        // Set while a refresh is loading, so the result is logged once it has finished
        var isLoadingFinished = false
        val adapter = SearchCreatorAdapter()
        // A failed refresh logs a failed result, shows the empty view and clears the list; a
        // finished refresh with no items also shows the empty view.
        adapter.addLoadStateListener { loadState ->
            if (loadState.refresh is LoadState.Error) {
                isLoadingFinished = false
                logResultInResumeBlock {
                    logCreatorResult(vm.searchEntity.value, false)
                }
                binding.emptyView.isVisible = true
                viewLifecycleOwner.lifecycleScope.launch {
                    adapter.submitData(PagingData.empty())
                }
            } else if (loadState.refresh is LoadState.NotLoading
                && adapter.itemCount == 0
            ) {
                binding.emptyView.isVisible = true
            } else {
                binding.emptyView.isVisible = false
            }

            // The flag set on Loading makes success log once per completed refresh rather than on
            // every later NotLoading state.
            if (loadState.refresh is LoadState.Loading) {
                isLoadingFinished = true
            } else if (loadState.refresh is LoadState.NotLoading && isLoadingFinished) {
                isLoadingFinished = false
                logResultInResumeBlock {
                    logCreatorResult(vm.searchEntity.value, true)
                    viewLifecycleOwner.lifecycleScope.launch {
                        // Short wait so the recycler can lay out the new rows before visible
                        // positions are read.
                        delay(100)
                        clearViewLog()
                        logListView()
                    }
                }
            }

        }
        adapter.itemClickListener = {
            CreatorNavigator.openCreatorPage(
                requireContext(),
                it.creatorId,
                it.creatorName,
                it.creatorAvatarUrl,
                "",
                "search"
            )
            logCreatorClick(it.creatorId, it.creatorName)
        }
        binding.recyclerView.adapter = adapter
        binding.recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    logListView()
                }
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Submitting empty data first drops the old results before the new stream, and
                // collectLatest cancels a pending submission when a newer flow arrives; a null
                // creatorsFlow collects nothing.
                vm.creatorsFlow?.collectLatest {
                    adapter.submitData(PagingData.empty())
                    adapter.submitData(it)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()

        if (needLogResultInResume) {
            // Success here means the adapter holds at least one item; a missing adapter counts as
            // zero items.
            logCreatorResult(vm.searchEntity.value, (binding.recyclerView.adapter as? SearchCreatorAdapter)?.itemCount?: 0 > 0)
            needLogResultInResume = false
        }
        // Clearing first makes rows still on screen count again after returning to the page.
        clearViewLog()
        logListView()
    }
}
