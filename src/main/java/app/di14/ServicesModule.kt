/*
 * Builds a Koin module that registers AccountItemMapper and AccountLookup as factories, so each
 * injection gets a new instance. AccountLookup is served by an AccountRepository whose two
 * dependencies Koin resolves.
 */
package app.di14

import app.account.mapper.AccountItemMapper
import app.gateway.AccountLookup
import app.account.AccountRepository
import org.koin.core.module.Module
import org.koin.core.parameter.DefinitionParameters
import org.koin.core.scope.Scope

object ServicesModule {
	val module = getModule()

	private class EntityFactory {
		companion object {
			val instance: Scope.(Params: DefinitionParameters) -> AccountItemMapper = { params ->

				AccountItemMapper()
			}
		}
	}

	private class ServiceFactory {
		companion object {
			/**
			 * Each get() resolves its type from the calling scope and fails if no matching
			 * definition is registered.
			 */
			val instance: Scope.(Params: DefinitionParameters) -> AccountLookup = { params ->
				AccountRepository(get(), get())
			}
		}
	}

	private class ModuleConfig {
		companion object {
			val instance: Module.() -> Unit = {
				this.factory<AccountItemMapper>(definition = EntityFactory.instance)
				this.factory<AccountLookup>(definition = ServiceFactory.instance)
			}
		}
	}

	@JvmName("buildModule")
	private fun getModule(): Module {
		// override = false makes a second definition of either type in another loaded module an
		// error instead of a replacement.
		val module = org.koin.dsl.module(createdAtStart = false, override = false, moduleDeclaration = ModuleConfig.instance)
	
	
		return module
	}
}
