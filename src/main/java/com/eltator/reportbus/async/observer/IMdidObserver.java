package com.eltator.reportbus.async.observer;

/**
 * 已废弃，仅作 {@code ReportBus.setMdidObserver} 的参数类型。
 */
@Deprecated
public interface IMdidObserver {
}
