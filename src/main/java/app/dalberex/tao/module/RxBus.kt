/*
 * An app-wide event bus. post sends a BaseEvent from any thread to everyone subscribed through
 * toObserverable at that moment. Later subscribers never see earlier events.
 */
package app.dalberex.tao.module

import app.dalberex.tao.base.BaseEvent
import rx.Observable
import rx.subjects.PublishSubject
import rx.subjects.SerializedSubject

object RxBus {
    private val bus = SerializedSubject<BaseEvent, BaseEvent>(PublishSubject.create<BaseEvent>())

    fun post(event: BaseEvent) = bus.onNext(event)

    fun toObserverable(): Observable<BaseEvent> = bus
}
