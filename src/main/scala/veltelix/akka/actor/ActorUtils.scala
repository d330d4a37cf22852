/*
 * Gives an actor a fixed receive chain and helpers that turn exceptions into logged OpFailure
 * replies. Subclasses supply onReceive, and failure messages and anything left over go to hooks
 * that can be overridden. withCatch runs a handler so that any Throwable it throws is logged and
 * sent back to the sender as an OpFailure.
 */
package veltelix.akka.actor

import scala.util.Failure
import akka.actor.{Actor, ActorRef}
import veltelix.akka.logging.LoggerProvider

object ActorUtils {

	case object NoMessage
}

trait ActorUtils extends Actor with LoggerProvider with DefaultActorImplicits {

	import ActorUtils._

	/**
	 * Order matters: an OpFailure matched in onReceive never reaches the failure hook, and the
	 * last stage matches anything, so receive handles every message.
	 */
	final override def receive:Actor.Receive = 
		onReceive orElse onFailureReceive orElse onUnhandledReceive

	def onReceive:Actor.Receive
	
	def onFailureReceive:Actor.Receive = {
		case f:OpFailure =>
			handleFailureMesssage(f, sender)
		case Failure(ex) =>
			// A plain scala.util.Failure carries no original message, so NoMessage is recorded and
			// the exception text becomes the description.
			handleFailureMesssage(OpFailure(ex, ex.getMessage, NoMessage), sender)
	}

	def handleFailureMesssage(f:OpFailure, messageSender:ActorRef):Unit = {
		// By default the cause is rethrown, so the failure escapes this actor's message handling
		// unless a subclass overrides this.
		throw f.cause
	}

	def onUnhandledReceive:Actor.Receive = {
		case message: Any => 
			handleUnhandledMessage(message, sender)
	}	

	def handleUnhandledMessage(message:Any, messageSender:ActorRef) = {
		logUnhandledMessage(message, messageSender)
		unhandled(message)
	}

	def logUnhandledMessage(message:Any, messageSender:ActorRef) {
		logger.warning(s"Unknowm message '$message' for actor '$self' from actor '$messageSender'.")
	}	

	def catchError[T](ex:Throwable, msg:T, messageSender:ActorRef):Unit = {
		val f = OpFailure(wrapException(msg, ex), 
											s"Ошибка при обработке сообщения в акторе '${this.getClass.getSimpleName}($self)': $msg.", msg)
		catchError(f, messageSender)
	}	

	def catchError[T](f:OpFailure, messageSender:ActorRef):Unit = {
		logWithCatchError(f, messageSender)
		handleWithCatchError(f, messageSender)
	}	

	def handleWithCatchError[T](failure:OpFailure, messageSender:ActorRef) {
		messageSender ! failure
	}
	
	def logWithCatchError[T](failure:OpFailure, messageSender:ActorRef) {
		logger.error(failure.cause, failure.causeText)
	}	

	def wrapException(msg:Any, cause:Throwable):Throwable = cause

	def withCatch[T](msg:T, messageSender:ActorRef)(action: => Unit):Unit = {
		scala.util.control.Exception.handling(classOf[Throwable]) by { ex =>
			catchError(ex, msg, messageSender)
		} apply {
			action
		}
	}

	def withCatch[T](msg:T)(action: => Unit):Unit = {
		withCatch(msg, sender)(action)
	}

	def withCatch(messageSender:ActorRef)(action: => Unit):Unit = {
		withCatch(NoMessage, messageSender)(action)
	}

	def withCatch(action: => Unit):Unit = {
		withCatch(NoMessage)(action)	
	}	
}
