package ixveza;

import org.bukkit.entity.Player;

class PlayerTickTask2 implements Runnable {
   final Player player;
   final ElytraBoost manager;
   final GrappleHook hook;
   final PlayerData state;

   PlayerTickTask2(ElytraBoost manager, PlayerData state, GrappleHook hook, Player player) {
      this.manager = manager;
      this.state = state;
      this.hook = hook;
      this.player = player;
   }

   @Override
   public void run() {
      boolean flag = GrappleHook.enabled;

      GrappleHook old;
      matched: {
         old = this.state.hooks[0];
         if(!flag) {
            if(old == this.hook) {
               break matched;
            }

            old = this.state.hooks[1];
            if(!flag) {
               if(old == this.hook) {
                  break matched;
               }

               // the hook belongs to neither slot
               return;
            }
         }
      }

      if(!flag) {
         old = this.state.hooks[1];
      }

      if(old != null) {
         this.manager.removeRocket(this.state, 0);
         this.state.hooks[0] = this.state.hooks[1];
      }

      this.manager.spawnRocket(this.player, this.state, false);
   }
}
