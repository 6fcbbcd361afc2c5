package com.bokecc.sdk.mobile.live.replay;

import com.bokecc.sdk.mobile.live.Exception.DWLiveException;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayBroadCastMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayChatMsg;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayPageInfo;
import com.bokecc.sdk.mobile.live.replay.pojo.ReplayQAMsg;

import java.util.ArrayList;
import java.util.TreeSet;

/**
 * STAND-IN for the CC (bokecc) SDK's replay callbacks (not served here). They come on a worker
 * thread.
 */
public interface DWLiveReplayListener {
    void onInitFinished();

    void onPageInfoList(ArrayList<ReplayPageInfo> pageInfos);

    void onChatMessage(TreeSet<ReplayChatMsg> chatEntities);

    void onException(DWLiveException e);

    void onPageChange(String docId, String docName, int pageIndex, int docTotalPage);

    void onQuestionAnswer(TreeSet<ReplayQAMsg> qaEntities);

    void onBroadCastMessage(ArrayList<ReplayBroadCastMsg> entities);
}
