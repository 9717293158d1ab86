/*
 * Carries the outcome of a sign request; NavUtil posts it on EventBus.
 */
package app.common.core.event

class SignResultEvent(val isSuccess: Boolean)
