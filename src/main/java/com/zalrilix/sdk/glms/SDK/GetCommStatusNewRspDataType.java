/*
 * Gson TypeToken subclass that carries GetCommStatusNewRspData so Gson can deserialize it.
 */
package com.zalrilix.sdk.glms.SDK;

import com.google.gson.reflect.TypeToken;
import com.zalrilix.sdk.glms.SDK.glms_interface.GetCommStatusNewRspData;

final class GetCommStatusNewRspDataType extends TypeToken<GetCommStatusNewRspData> {
}
