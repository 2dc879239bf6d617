/*
 * Declares one suspending call that takes a Context and a request and returns a Boolean.
 */
package app.repository2

import android.content.Context
import br.com.lanvato.dto.StartFromScratchRequest

public interface StartFromScratchService {
  public suspend fun startFromScratch(context: Context, startFromScratchRequest: StartFromScratchRequest): Boolean
}
