/*
 * Tests the actor helpers on a TestKit system. Small actors are created top-level, as children of
 * a Parent, or through a TopSupervisor: one echoes, one counts, one fails in its constructor, one
 * replies through withCatch. Parent applies a function sent to it on its own thread and replies
 * with the Try, so helpers needing an actor context can be driven from the test. Supervision is
 * checked through the error log lines that name the strategy, with EventFilter requiring exactly
 * the given count.
 */
package veltelix.akka.actor

import akka.actor._
import akka.testkit.{EventFilter, ImplicitSender, TestKit}
import org.scalatest.BeforeAndAfterAll
import org.scalatest.wordspec.AnyWordSpecLike

import scala.util.{Failure, Success, Try}

class Echo(prefix: String) extends Actor {
  def receive: Receive = { case m => sender() ! prefix + m }
}

class Counter extends Actor {
  var count = 0
  def receive: Receive = {
    case "inc" => count += 1; sender() ! count
    case "boom" => throw new IllegalStateException("boom")
    // Counter does not handle Terminated, so once the watched actor stops, Counter fails with
    // DeathPactException.
    case watched: ActorRef => context.watch(watched)
  }
}

class Broken extends Actor {
  // Fails during creation, which reaches the supervisor as ActorInitializationException.
  throw new IllegalStateException("constructor")
  def receive: Receive = Actor.emptyBehavior
}

class Parent extends Actor with ActorCreationSupport with ChildCreationSupport {
  def receive: Receive = { case f: (Parent => Any) @unchecked => sender() ! Try(f(this)) }
}

class Worker extends ActorUtils {
  def onReceive: Actor.Receive = {
    // withCatch(s) puts s into the OpFailure: "7" replies 7, while "x" replies an OpFailure for
    // NumberFormatException with message "x".
    case s: String => withCatch(s) { sender() ! s.toInt }
    // Without a message argument, withCatch puts ActorUtils.NoMessage into the OpFailure; 0 gives
    // an ArithmeticException.
    case n: Int => withCatch { sender() ! 10 / n }
  }
}

class ActorSpec extends TestKit(ActorSystem("actors")) with ImplicitSender with AnyWordSpecLike with BeforeAndAfterAll {

  override def afterAll(): Unit = TestKit.shutdownActorSystem(system)

  /**
   * Echo is built with prefix ">", so "hi" is answered ">hi".
   */
  val echo: Props = new PropsProvider[Echo] {}.props(">")
  val supervisor: ActorRef = system.actorOf(Props[TopSupervisor], "supervisor")

  def inParent(parent: ActorRef)(f: Parent => Any): Try[Any] = {
    // ImplicitSender makes testActor the sender, so Parent's Try reply reaches expectMsgType.
    parent ! f
    expectMsgType[Try[Any]]
  }

  def child(props: Props): ActorRef = {
    supervisor ! props
    // Watched, so expectTerminated can observe the child stopping.
    watch(expectMsgType[ActorRef])
  }

  "ActorCreationSupport" should {
    "create top-level and derived actors, named after their class where asked, refusing a taken name" in {
      import ActorCreationSupport._
      assert(createTopActor(echo).path.parent.name == "user")
      assert(createTopActor(echo, "top").path.name == "top")
      // The class name is used as the actor name, so a second Echo under the same parent collides.
      assert(createTopNamedActor(echo).path.name == "Echo")
      assertThrows[InvalidActorNameException](createTopNamedActor(echo))

      val parent = system.actorOf(Props[Parent])
      // The Parent's context is passed explicitly, so the actor is created as that Parent's child.
      val Success(derived: ActorRef) = inParent(parent)(p => p.createActor(echo)(p.context))
      assert(derived.path.parent == parent.path)
      assert(inParent(parent)(p => p.createActor(echo, "derived")(p.context).path.name) == Success("derived"))
      assert(inParent(parent)(p => p.createNamedActor(echo)(p.context).path.name) == Success("Echo"))
      // An actor named "Echo" already exists under this Parent, so the call fails.
      assert(inParent(parent)(p => p.createNamedActor(echo)(p.context)).failed.get.isInstanceOf[InvalidActorNameException])
    }
  }

  "ChildCreationSupport" should {
    "create children, reuse a child by name and refuse a second class-named child" in {
      val parent = system.actorOf(Props[Parent])
      val Success(first: ActorRef) = inParent(parent)(_.createChild(echo))
      assert(first.path.parent == parent.path)
      val Success(named: ActorRef) = inParent(parent)(_.getOrCreateChild("cache", echo))
      // The second call with "cache" returns the same ActorRef rather than creating another child.
      assert(inParent(parent)(_.getOrCreateChild("cache", echo)) == Success(named) && named.path.name == "cache")
      val Success(byClass: ActorRef) = inParent(parent)(_.getOrCreateNamedChild(echo))
      assert(inParent(parent)(_.getOrCreateNamedChild(echo)) == Success(byClass) && byClass.path.name == "Echo")
      assert(inParent(parent)(_.createNamedChild(new PropsProvider[Counter] {}.props())).map(_.asInstanceOf[ActorRef].path.name) == Success("Counter"))
      // "Echo" is already taken by getOrCreateNamedChild, so createNamedChild fails.
      assert(inParent(parent)(_.createNamedChild(echo)).failed.get.isInstanceOf[InvalidActorNameException])
    }
  }

  "TopSupervisor" should {
    "answer Props with a new child built by PropsProvider, and (Props, name) with a child of that name" in {
      child(echo) ! "hi"
      expectMsg(">hi")
      // A (Props, name) pair is answered with a child of the supervisor with that name.
      supervisor ! ((echo, "named"))
      assert(expectMsgType[ActorRef].path == supervisor.path / "named")
    }
  }

  "ActorFaultSupervisor" should {
    "resume a child after an Exception with its state kept, and stop it on Kill, constructor failure or death pact" in {
      val counter = child(Props[Counter])
      counter ! "inc"
      expectMsg(1)
      // Resume keeps the actor instance, so count stays 1 and the next "inc" replies 2.
      EventFilter.error(pattern = "IllegalStateException in child.*Strategy is Resume", occurrences = 1).intercept(counter ! "boom")
      counter ! "inc"
      expectMsg(2)

      EventFilter.error(pattern = "ActorKilledException in child.*Strategy is Stop", occurrences = 1).intercept(counter ! Kill)
      expectTerminated(counter)

      EventFilter.error(pattern = "ActorInitializationException in child.*Strategy is Stop", occurrences = 1).intercept {
        // The constructor failure stops the child, so only its termination is observed.
        expectTerminated(child(Props[Broken]))
      }

      val pact = child(Props[Counter])
      val watched = system.actorOf(Props[Counter])
      pact ! watched
      // Stopping watched sends Terminated to pact, which fails with DeathPactException and is
      // stopped.
      EventFilter.error(pattern = "DeathPactException in child.*Strategy is Stop", occurrences = 1).intercept(system.stop(watched))
      expectTerminated(pact)
    }
  }

  "ActorUtils" should {
    "reply, turn errors into OpFailure replies, escalate failures and leave other messages unhandled" in {
      val worker = child(Props[Worker])
      worker ! "7"
      expectMsg(7)
      worker ! "x"
      // The OpFailure's text ends with ": x." and its message is "x".
      expectMsgPF() { case OpFailure(_: NumberFormatException, text, "x") if text.endsWith(": x.") => }
      worker ! 0
      val failure = expectMsgPF() { case f @ OpFailure(_: ArithmeticException, _, ActorUtils.NoMessage) => f }
      assert(failure.toFailure == Status.Failure(failure.cause))

      // An OpFailure or a Failure received by the worker surfaces as the carried exception, so the
      // supervisor logs two IllegalStateExceptions and resumes both times.
      EventFilter.error(pattern = "IllegalStateException in child.*Strategy is Resume", occurrences = 2).intercept {
        worker ! OpFailure(new IllegalStateException("op"), "op failed", "m")
        worker ! Failure(new IllegalStateException("failed"))
      }

      system.eventStream.subscribe(testActor, classOf[UnhandledMessage])
      // The warning is matched by its leading text exactly as the code logs it.
      EventFilter.warning(start = "Unknowm message '1.5'", occurrences = 1).intercept(worker ! 1.5)
      // UnhandledMessage holds the message, the sender and the recipient.
      expectMsg(UnhandledMessage(1.5, testActor, worker))
    }
  }
}
