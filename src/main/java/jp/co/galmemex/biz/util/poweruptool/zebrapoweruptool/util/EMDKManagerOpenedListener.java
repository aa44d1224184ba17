package jp.co.galmemex.biz.util.poweruptool.zebrapoweruptool.util;

import com.symbol.emdk.EMDKManager;

/**
 * EMDKManagerオブジェクトの生成時に通知を取得するリスナ.
 *
 */
public interface EMDKManagerOpenedListener {

    /**
     * EMDKManagerオブジェクトの生成通知.
     *
     * @param emdkManager 生成されたEMDKManagerオブジェクト
     */
    void onEMDKManagerOpened(EMDKManager emdkManager);
}
