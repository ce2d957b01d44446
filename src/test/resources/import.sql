insert into FlowStepRef (flowType, interfaceName, serviceName, flowStartStep, flowEndStep) values ('order', 'itf', 'svc', true, true)
insert into FlowStepRef (flowType, interfaceName, serviceName, flowStartStep, flowEndStep) values ('inner', 'itf', 'svc', false, false)
