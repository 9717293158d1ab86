/*
 * Declares the backend endpoints as Retrofit POST calls. Each call sends a Gson-encoded body built
 * from BaseBean or a subclass and returns an Observable of BaseResultBean that wraps the
 * endpoint's data type. Callers get the proxy from ApiClient.create and run it through
 * ApiClient.subscribe. Paths are relative, so they resolve against whatever ApiClient.baseUrl
 * holds when the proxy is created.
 */
package app.common.core.net

import com.xq.qyad.bean.BaseBean
import com.xq.qyad.bean.BaseResultBean
import com.xq.qyad.bean.CAdAwardCreate
import com.xq.qyad.bean.CPhoneCollectionBean
import com.xq.qyad.bean.MAdAwardCreate
import com.xq.qyad.bean.dt.CTaskBall
import com.xq.qyad.bean.dt.MTaskBall
import com.xq.qyad.bean.home.CRedrainDataBean
import com.xq.qyad.bean.home.MMyCenter
import com.xq.qyad.bean.home.MRedrainSuccessBean
import com.xq.qyad.bean.sign.MSignData
import com.xq.qyad.bean.task.MTaskListData
import com.xq.qyad.bean.tx.MTXData
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.POST

interface ApiService {
    @POST("user/center")
    fun getMyCenter(@Body bean: BaseBean): Observable<BaseResultBean<MMyCenter>>

    @POST("tx/data")
    fun getTxData(@Body bean: BaseBean): Observable<BaseResultBean<MTXData>>

    @POST("redrain/data")
    fun getRedrainData(@Body bean: BaseBean): Observable<BaseResultBean<CRedrainDataBean>>

    @POST("sign/info")
    fun getSignInfo(@Body bean: BaseBean): Observable<BaseResultBean<MSignData>>

    /**
     * Returns the same MSignData shape as sign/info; NavUtil.sign turns only the reply's success
     * flag into a SignResultEvent.
     */
    @POST("sign/do")
    fun sign(@Body bean: BaseBean): Observable<BaseResultBean<MSignData>>

    @POST("task/ball")
    fun getTaskBall(@Body bean: CTaskBall): Observable<BaseResultBean<MTaskBall>>

    @POST("task/info")
    fun getTaskInfo(@Body bean: BaseBean): Observable<BaseResultBean<MTaskListData>>

    /**
     * The reply carries sy_num, award and txq_num for the reported red-rain round.
     */
    @POST("redrain/report")
    fun reportCollection(@Body bean: CPhoneCollectionBean): Observable<BaseResultBean<MRedrainSuccessBean>>

    /**
     * The reply gives the gold and txq_num granted for the ad.
     */
    @POST("ad/award")
    fun sendAdAward(@Body bean: CAdAwardCreate): Observable<BaseResultBean<MAdAwardCreate>>
}
