/*
 * Adds no members of its own; all fields and behaviour come from BaseResponse.
 */
package jaldalix.optional.cloudgame

import com.bytedance.ttgame.tob.common.host.base.api.pojo.BaseResponse

class CloudGameResponse : BaseResponse()
