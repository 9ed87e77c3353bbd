/*
 * Holds one pay order's ids, scheme, pay info, pay path method and callback; the callback arrives
 * as a plain constructor parameter and is kept in its own property.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.optional.cloudgame.api.bean.CloudGamePayInfo
import com.bytedance.ttgame.tob.optional.cloudgame.api.callback.CloudGamePayCallback

class CloudGamePayOrder(
    val orderId: String,
    val outOrderId: String,
    val scheme: String,
    val payInfo: CloudGamePayInfo,
    callback: CloudGamePayCallback,
    val payPathMethod: String,
) {
    val callback: CloudGamePayCallback = callback
}
