/*
 * Returned from WebViewService.onBind; refresh posts a RefreshTask on the service handler, and
 * process blocks in waitForResult.
 */
package cc.beltavel.tv.service

import cc.beltavel.tv.WebSourceStub

class WebViewCallback(val service: WebViewService) : WebSourceStub() {

    override fun refresh() {
        service.handler.post(RefreshTask(this))
    }

    override fun process(originUrl: String): String {
        return service.waitForResult(originUrl)
    }
}
